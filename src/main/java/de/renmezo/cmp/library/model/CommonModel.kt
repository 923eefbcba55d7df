/*
 * Holds Topic, which pairs each constant with its "cmp:"-prefixed string.
 */
package de.renmezo.cmp.library.model

class CommonModel {

    enum class Topic(val type: String) {
        Init("cmp:initialized"),
        UserActionRequired("cmp:userActionRequired"),
        UserActionNotRequired("cmp:userActionNotRequired"),
        Confirmed("cmp:confirmed"),
        Saved("cmp:saved"),
        Consents("cmp:consents"),
        Vendors("cmp:vendors"),
        Settings("cmp:settings"),
        OpenLink("cmp:openUrl"),
        Failed("cmp:failed"),
        InAppTCData("cmp:inAppTCData"),
        TooltipOpen("cmp:tooltipOpen"),
        TooltipClose("cmp:tooltipClose"),
        ControllerId("cmp:controllerId"),
        Step("cmp:step");

        companion object {
            /**
             * Matches the exact string and returns null for unknown values or different case:
             * "cmp:saved" gives Saved, while "cmp:Saved" gives null.
             */
            fun from(value: String): Topic? = values().firstOrNull { it.type == value }
        }
    }
}
