package io.wondrous.sns.claimcode

import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.okhttp.NotFoundException
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Redeeming a claim code: an unknown code shows its error, a valid one opens the reward dialog and
 * hands the new balances to the host's economy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ClaimCodeScreenTest {

    private val balances = mutableListOf<List<CurrencyBalance>?>()

    @Test
    fun unknownCodeShowsAnErrorAndAValidCodeUnlocksItsReward() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val codes = mapOf("SPRING24" to ClaimCodeInfo(listOf(ClaimCodeAward("Rose", 5, "credits", null)), listOf(CurrencyBalance("credits", 105))))
        app.registerStreamerToolsServices(
            """{"live": {"claimCode": {"shouldOpenLive": false}}}""",
            ClaimCodeRepository::class.java to ClaimCodeRepository { code ->
                codes[code]?.let { Observable.just(it) } ?: Observable.error(NotFoundException())
            },
            SnsHostEconomy::class.java to object : SnsHostEconomy {
                override fun observeBalance() = Observable.never<Long>()
                override fun isBalanceChanged(balance: CurrencyBalance) = false
                override fun updateBalances(balances: List<CurrencyBalance>?) { this@ClaimCodeScreenTest.balances += balances }
                override fun refreshBalance(amount: Long) {}
                override fun notifyBalancesChanged() {}
            })
        val activity = Robolectric.buildActivity(ClaimCodeActivity::class.java).setup().get()
        val code = activity.findViewById<EditText>(R.id.sns_claim_code_edit_text)
        val submit = activity.findViewById<TextView>(R.id.sns_claim_code_submit)
        val error = activity.findViewById<TextView>(R.id.sns_claim_code_error)

        code.setText("NOPE")
        submit.performClick()
        assertTrue(settleUntil { error.isShown && error.text == activity.getString(R.string.sns_claim_code_not_found_error) })

        code.setText("SPRING24")
        assertTrue(!error.isShown)
        submit.performClick()
        assertTrue(settleUntil {
            activity.supportFragmentManager.fragments.filterIsInstance<ClaimCodeSuccessDialog>().singleOrNull()?.view
                ?.findViewById<TextView>(R.id.sns_claim_code_dialog_button)?.text == activity.getString(R.string.sns_nice)
        })
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<ClaimCodeSuccessDialog>().single().requireView()
        assertEquals(activity.getString(R.string.sns_you_unlocked), shown.findViewById<TextView>(R.id.sns_claim_code_dialog_title).text)
        assertEquals("Rose", shown.findViewById<TextView>(R.id.sns_claim_code_reward_text).text)
        assertEquals(listOf(listOf(CurrencyBalance("credits", 105))), balances)
    }
}
