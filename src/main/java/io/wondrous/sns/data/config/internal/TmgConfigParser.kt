package io.wondrous.sns.data.config.internal
