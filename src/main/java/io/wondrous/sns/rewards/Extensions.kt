package io.wondrous.sns.rewards
