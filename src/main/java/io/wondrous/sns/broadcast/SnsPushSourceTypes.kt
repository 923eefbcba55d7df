package io.wondrous.sns.broadcast
