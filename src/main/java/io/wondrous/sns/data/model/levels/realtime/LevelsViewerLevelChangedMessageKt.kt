package io.wondrous.sns.data.model.levels.realtime
