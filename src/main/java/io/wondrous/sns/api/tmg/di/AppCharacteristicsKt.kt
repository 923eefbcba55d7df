package io.wondrous.sns.api.tmg.di
