package io.wondrous.sns.levels.view
