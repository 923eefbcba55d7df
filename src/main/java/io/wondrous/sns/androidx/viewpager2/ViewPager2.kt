package io.wondrous.sns.androidx.viewpager2
