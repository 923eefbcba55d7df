package io.wondrous.sns.nextdate.viewer
