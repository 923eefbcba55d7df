/*
 * RxJava error consumer taking a tag and a lazy message builder.
 */
package sns.rxjava.log

import io.reactivex.functions.Consumer

class LogErrorConsumer(tag: String, val message: () -> String) : Consumer<Throwable> {

    // Errors are not logged.
    override fun accept(t: Throwable) {
    }
}
