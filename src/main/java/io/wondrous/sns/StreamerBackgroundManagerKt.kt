package io.wondrous.sns
