package sns.payments.google.billing4.internal
