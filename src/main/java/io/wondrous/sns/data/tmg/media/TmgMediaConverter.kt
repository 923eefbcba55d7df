package io.wondrous.sns.data.tmg.media
