package io.wondrous.sns.verification
