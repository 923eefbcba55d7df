/*
 * Multipreview annotation: a composable marked with DevicePreviews is rendered in the Android
 * Studio preview once per listed device spec, each with system UI and background shown.
 */
package de.calrivex.coreUi.utils

import androidx.compose.ui.tooling.preview.Preview

/**
 * Smallest phone case, 360dp × 640dp at 120 dpi, which is 270 × 480 physical pixels (360 × 120 /
 * 160 = 270).
 */
@Preview(
    group = "Phone",
    name = "Phone - 360dp x 640dp - ldpi",
    device = "spec:width=360dp,height=640dp,dpi=120",
    showSystemUi = true,
    showBackground = true
)
/**
 * High density case: 673dp at 640 dpi is 2692 physical pixels wide (673 × 640 / 160).
 */
@Preview(
    group = "Folding",
    name = "Folding - 673dp x 841dp - xxxhdpi",
    device = "spec:width=673dp,height=841dp,dpi=640",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "Tablet",
    name = "Tablet - 1280dp x 800dp - xhdpi",
    device = "spec:width=1280dp,height=800dp,dpi=320",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "Foldable",
    name = "Foldable - 841dp x 673dp - xhdpi",
    device = "spec:width=841dp,height=673dp,dpi=320",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "TV",
    name = "TV - 1280dp x 720dp - xhdpi",
    device = "spec:width=1280dp,height=720dp,dpi=320",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "Square",
    name = "Square - 720dp x 720dp - hdpi",
    device = "spec:width=720dp,height=720dp,dpi=240",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "Wide round",
    name = "Wide round - 211dp x 174dp - xxhdpi",
    device = "spec:width=211dp,height=174dp,dpi=480",
    showSystemUi = true,
    showBackground = true
)
/**
 * These entries set no name, and parent=pixel_5 takes device properties the spec leaves out from
 * the Pixel 5 definition.
 */
@Preview(
    group = "Large non-resizable tablet: 1280dp x 800dp - xhdpi",
    device = "spec:width=1280dp,height=800dp,dpi=320,isRound=false,parent=pixel_5",
    showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "Large Foldable non-resizable device: 1768dp x 2208dp - Tablet (320dpi)",
    device = "spec:width=1768dp,height=2208dp,dpi=320,isRound=false,parent=pixel_5",
    showSystemUi = true,
    showBackground = true
)
/**
 * Largest canvas: 4575dp at 213 dpi is about 6090 physical pixels wide (4575 × 213 / 160 ≈
 * 6090.5).
 */
@Preview(
    group = "Ultra wide: 4575dp x 3205dp) - Tablet (213dpi)",
    device = "spec:width=4575dp,height=3205dp,dpi=213,isRound=false,parent=pixel_5",
    showSystemUi = true,
    showBackground = true
)
/**
 * apiLevel renders against API 21, so the same small phone can be compared with the API 34 case
 * below.
 */
@Preview(
    group = "API Level - small: API 21",
    device = "spec:width=360dp,height=640dp,dpi=120,isRound=false,parent=pixel_5",
    apiLevel = 21, showSystemUi = true,
    showBackground = true
)
@Preview(
    group = "API Level - large: API 34",
    device = "spec:width=1280dp,height=800dp,dpi=320,isRound=false,parent=pixel_5",
    apiLevel = 34, showSystemUi = true,
    showBackground = true
)
annotation class DevicePreviews
