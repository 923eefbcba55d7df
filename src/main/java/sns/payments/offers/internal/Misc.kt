package sns.payments.offers.internal
