package io.wondrous.sns.livebonus
