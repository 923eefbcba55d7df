package io.wondrous.sns.live
