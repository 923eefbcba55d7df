package io.wondrous.sns.contentguidelines
