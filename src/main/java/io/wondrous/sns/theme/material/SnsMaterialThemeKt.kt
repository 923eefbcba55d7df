package io.wondrous.sns.theme.material
