package io.wondrous.sns.api.tmg.profile.request
