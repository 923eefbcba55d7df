package io.wondrous.sns.nav
