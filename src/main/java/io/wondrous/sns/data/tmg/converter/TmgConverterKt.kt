package io.wondrous.sns.data.tmg.converter
