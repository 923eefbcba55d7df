/*
 * Optional title, detail and button text for confirming a product.
 */
package io.wondrous.sns.data.model

data class ProductConfirmation(
    val title: String?,
    val detail: String?,
    val buttonText: String?
)
