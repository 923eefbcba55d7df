package io.wondrous.sns.data.model.videocall
