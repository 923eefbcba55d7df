package io.wondrous.sns.logger
