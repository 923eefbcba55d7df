package io.wondrous.sns.theme.internal
