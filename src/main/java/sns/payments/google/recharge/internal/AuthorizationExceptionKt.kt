package sns.payments.google.recharge.internal
