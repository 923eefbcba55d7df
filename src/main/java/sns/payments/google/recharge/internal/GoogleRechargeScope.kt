package sns.payments.google.recharge.internal

// Injectable classes annotation helper

annotation class GoogleRechargeScope
