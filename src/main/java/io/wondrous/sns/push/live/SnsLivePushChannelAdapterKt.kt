package io.wondrous.sns.push.live
