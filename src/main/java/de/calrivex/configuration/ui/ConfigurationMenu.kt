/*
 * Renders a scrollable settings screen that edits a local copy of a ConfigurableData value and
 * hands the copy back only when the save button is pressed. ConfigurationMenu keeps that copy in a
 * remembered MutableState seeded from its configurableData argument. Each control's callback
 * replaces the whole value with a copy that changes one field, and the next recomposition reads
 * the new value back into the controls. Read-only facts from NonConfigurableData are listed below
 * the editable part: the detected country, tokens that can be copied to the clipboard, and SDK
 * versions. The environment and country choices share one generic segmented selector built from
 * EnumSelector and EnumButton.
 */
package de.calrivex.configuration.ui

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.configuration.domain.model.Environment
import de.calrivex.configuration.domain.model.NonConfigurableData
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.profile.ui.components.ProfileAppVersion
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.optionLabel
import de.calrivex.ui.theme.spacing
import de.calrivex.ui.theme.versionLabel
import de.renmezo.calrivex.R

import java.util.Locale

/**
 * Places a label that takes all spare width on the left and the given content after it, so
 * trailing controls end up at the row's end and line up across rows.
 */
@Composable
fun LabeledContent(
        label: String,
        content: @Composable () -> Unit,
) {
    Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {
        // weight(1f) lets the label absorb the leftover width, and CenterVertically centres it
        // against content taller than the text, overriding the row's Top alignment.
        ThemeText(
                text = label,
                modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(
                                end = MaterialTheme.spacing.medium,
                        ),
                style = MaterialTheme.typography.body1,
        )
        content()
    }
}

/**
 * Hosts the editable form: changes stay local until the save button passes the edited value to
 * onConfigurationSave, while onExportLogs is wired straight to the export button.
 */
@Composable
fun ConfigurationMenu(
        onExportLogs: () -> Unit,
        onConfigurationSave: (ConfigurableData) -> Unit,
        configurableData: ConfigurableData,
        nonConfigurableData: NonConfigurableData,
        modifier: Modifier = Modifier
) {

    val scrollState = rememberScrollState()
    // remember has no keys, so the first configurableData seeds the edits for the life of this
    // composition and a later argument does not reset them. A later argument still affects the
    // save button, which compares against whatever value is passed now.
    val state = remember {
        mutableStateOf(configurableData)
    }

    // fillMaxHeight(0.95f) takes 95 percent of the available height.
    Box(modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(0.95f),
            contentAlignment = Alignment.TopStart
    ) {
        // The background and padding come before verticalScroll, so they stay fixed around the
        // scrolling viewport instead of moving with the content.
        Column(
                modifier = Modifier
                        .background(Theme.colors.background)
                        .padding(MaterialTheme.spacing.large)
                        .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            ThemeText(
                    text = stringResource(id = R.string.configuration_menu),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h6
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            // Each handler reads the state value at the moment of the event and assigns a copy
            // that differs in one field. The new value triggers recomposition, and the selector
            // then highlights the new environment.
            EnvironmentSelector(
                    onEnvironmentSelected = {
                        state.value = getConfigurableData(state).copy(environment = it)
                    },
                    environment = state.value.environment
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            ConfigurationSwitch(
                    label = stringResource(R.string.eve_logs),
                    onCheckedChange = {
                        state.value = getConfigurableData(state).copy(eveLogsEnabled = it)
                    },
                    checked = state.value.eveLogsEnabled
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

            ConfigurationSwitch(
                    label = stringResource(R.string.preview_mode),
                    onCheckedChange = {
                        state.value = getConfigurableData(state).copy(showDraftContent = it)
                    },
                    checked = state.value.showDraftContent
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

            ConfigurationSwitch(
                    label = stringResource(R.string.et_debug_flag),
                    onCheckedChange = {
                        state.value = getConfigurableData(state).copy(etDebugEnabled = it)
                    },
                    checked = state.value.etDebugEnabled
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

            ConfigurationSwitch(
                    label = stringResource(R.string.use_default_country_location),
                    onCheckedChange = {
                        state.value =
                                getConfigurableData(state).copy(useDefaultCountryLocation = it)
                    },
                    checked = state.value.useDefaultCountryLocation
            )

            // The country picker appears only while the default country location switch is off,
            // and toggling the switch animates it in or out.
            AnimatedVisibility(visible = !state.value.useDefaultCountryLocation) {

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                // Turning the default switch back on does not clear selectedCountryLocation, so
                // the earlier choice is still there when the picker reappears.
                CountrySelector(
                        onSelect = {
                            state.value = getConfigurableData(state)
                                    .copy(selectedCountryLocation = it)
                        },
                        location = getConfigurableData(state).selectedCountryLocation
                )
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

            ConfigurationSwitch(
                    label = stringResource(R.string.use_default_eve_configuration),
                    onCheckedChange = {
                        state.value =
                                getConfigurableData(state)
                                        .copy(useDefaultEveConfigurationUrl = it)
                    },
                    checked = state.value.useDefaultEveConfigurationUrl
            )

            ThemeText(
                    text = stringResource(R.string.eve_configuration_url), modifier = Modifier
                    .padding(vertical = MaterialTheme.spacing.large), style = MaterialTheme.typography.body1
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))

            // When useDefault is true the field shows the default URL from nonConfigurableData and
            // is disabled. customEveConfigurationUrl keeps its last text in state, so turning the
            // switch off brings the custom value back.
            val useDefault = state.value.useDefaultEveConfigurationUrl

            TextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = if (useDefault) {
                        nonConfigurableData.defaultEveConfigurationUrl
                    } else state.value.customEveConfigurationUrl,
                    enabled = !useDefault,
                    onValueChange = {
                        state.value =
                                getConfigurableData(state)
                                        .copy(customEveConfigurationUrl = it)
                    },
                    textStyle = MaterialTheme.typography.subtitle1,
                    colors = TextFieldDefaults.textFieldColors(
                            textColor = MaterialTheme.colors.onSurface,
                            backgroundColor = MaterialTheme.colors.surface,
                            cursorColor = MaterialTheme.colors.onSurface,
                    )
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            NonConfigurableDataSection(data = nonConfigurableData)

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            // The button is enabled only while the edited value differs from the current argument
            // by equals. For example, switching a toggle on and then off again yields an equal
            // value, so the button disables again.
            PrimaryButton(
                    textId = R.string.save,

                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = configurableData != state.value,
                    onClick = {
                        onConfigurationSave(getConfigurableData(state))
                    }
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            // This row repeats the LabeledContent arrangement inline, with the export button as
            // the trailing content.
            Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                ThemeText(
                        text = stringResource(id = R.string.application_logs),
                        modifier = Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically)
                                .padding(end = MaterialTheme.spacing.medium),
                        style = MaterialTheme.typography.body1,
                )

                PrimaryButton(
                        textId = R.string.export_logs,
                        onClick = onExportLogs
                )
            }
        }
    }
}

/**
 * A LabeledContent row with a fully controlled Switch: it shows checked and reports taps through
 * onCheckedChange, and the switch only moves once the caller passes a new checked value.
 */
@Composable
fun ConfigurationSwitch(
        label: String,
        onCheckedChange: (Boolean) -> Unit,
        checked: Boolean,
) {
    LabeledContent(label = label) {
        Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                        checkedThumbColor = Theme.colors.accent
                )
        )
    }
}

/**
 * Shows values as a horizontal lazy row of buttons clipped to the small shape. The option equal to
 * selected is highlighted, and the tapped option is passed to onSelect. Button order follows the
 * values array, which may be a subset of the enum's constants.
 */
@Composable
fun <E : Enum<E>> EnumSelector(
        onSelect: (E) -> Unit,
        selected: E,
        values: Array<E>,
        modifier: Modifier = Modifier
) {

    LazyRow(
            modifier = modifier
                    .clip(MaterialTheme.shapes.small)
    ) {
        values.forEachIndexed { index, option ->
            item(key = option) {
                // The button and its trailing divider live in the same item, so the divider
                // scrolls together with the option before it.
                EnumButton(option, onSelect, option == selected)
                // Separator between neighbouring options
                if (index != values.lastIndex) {
                    Box(
                            modifier = Modifier
                                    .fillMaxHeight()
                                    .width(1.dp)
                                    .background(MaterialTheme.colors.primary)
                    )
                }
            }
        }
    }
}

/**
 * A labeled row offering every Environment constant in declaration order through the shared enum
 * selector.
 */
@Composable
fun EnvironmentSelector(
        onEnvironmentSelected: (Environment) -> Unit,
        environment: Environment,
) {

    Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {
        ThemeText(
                text = stringResource(id = R.string.environment),
                modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(end = MaterialTheme.spacing.medium),
                style = MaterialTheme.typography.body1
        )

        // The trailing modifier is passed positionally as EnumSelector's fourth parameter,
        // vertically centring the selector against the label.
        EnumSelector(
                onSelect = onEnvironmentSelected,
                selected = environment,
                values = Environment.values(),
                Modifier.align(Alignment.CenterVertically)
        )
    }
}

/**
 * Read-only block showing the detected country, two copyable tokens, and the app and SDK versions
 * from the given NonConfigurableData.
 */
@Composable
fun NonConfigurableDataSection(
        data: NonConfigurableData
) {
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {

        LabeledContent(label = stringResource(id = R.string.detected_country_location)) {
            ThemeText(
                    text = data.detectedCountryLocation.getCountryCode().uppercase(
                            Locale.US
                    ),
                    modifier = Modifier
                            .padding(
                                    end = MaterialTheme.spacing.medium,
                            )
            )
        }

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

        // Each token gets its own row with the label, a truncated value and a copy button.
        CopyableToken(stringResource(id = R.string.mira_token), data.userAuthToken)

        CopyableToken(stringResource(id = R.string.firebase_token), data.firebaseToken)

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

        val color = MaterialTheme.colors.onSurface
        // showBuildNumber is set so this screen shows the build number alongside the app version.
        ProfileAppVersion(
                color = color,
                modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                                horizontal = MaterialTheme.spacing.large,
                                vertical = MaterialTheme.spacing.small
                        ),
                showBuildNumber = true
        )

        // The version string is inserted into the eve_version format resource as its argument; the
        // vpaas line below works the same way.
        Text(
                modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                                horizontal = MaterialTheme.spacing.large,
                                vertical = MaterialTheme.spacing.small
                        ),
                text = stringResource(R.string.eve_version, data.eveSdkVersion),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.versionLabel,
        )
        Text(
                modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                                horizontal = MaterialTheme.spacing.large,
                                vertical = MaterialTheme.spacing.small
                        ),
                text = stringResource(R.string.vpaas_version, data.vpaasSdkVersion),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.versionLabel,
        )
    }
}

/**
 * Shows a labeled, one-line token with a button that copies it. The parameter named stringResource
 * holds the label text, and the call with id below still reaches the resource function because a
 * String cannot be invoked.
 */
@Composable
fun CopyableToken(stringResource: String, token: String) {
    val clipBoardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // The toast text is resolved here during composition, because stringResource is composable and
    // cannot be called inside the click lambda.
    val tokenText = stringResource(id = R.string.copied_to_clipboard)
    Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemeText(
                text = stringResource,
                modifier = Modifier
                        .padding(end = MaterialTheme.spacing.small),
                style = MaterialTheme.typography.body1,
        )
        // The token takes the remaining width and is cut to one line with an ellipsis, so the user
        // gets the full value only through the copy button.
        ThemeText(
                text = token,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle1
        )
        // Copies the whole token regardless of how it is truncated on screen, then a short toast
        // confirms the copy.
        IconButton(onClick = {
            clipBoardManager.setText(AnnotatedString(token))
            Toast.makeText(context, tokenText, Toast.LENGTH_SHORT).show()

        }) {
            Icon(painter = painterResource(R.drawable.ic_document_on_document), contentDescription = "")
        }
    }
}

/**
 * Returns the state's current value. Callbacks call it when they run, so each edit builds on the
 * latest value rather than on the one seen at composition.
 */
fun getConfigurableData(state: MutableState<ConfigurableData>): ConfigurableData = state.value

/**
 * A labeled segmented picker of country locations that reports the chosen constant through
 * onSelect.
 */
@Composable
fun CountrySelector(
        onSelect: (CountryLocation) -> Unit,
        location: CountryLocation
) {
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {

        ThemeText(
                text = stringResource(id = R.string.choose_country_location),
                modifier = Modifier
                        .padding(end = MaterialTheme.spacing.medium),
                style = MaterialTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))

        // UNSUPPORTED is filtered out so it cannot be chosen. If location is UNSUPPORTED, as in
        // the preview, no button is highlighted.
        val values = CountryLocation.values()
                .filter { it != CountryLocation.UNSUPPORTED }
                .toTypedArray()

        EnumSelector(
                onSelect = onSelect,
                selected = location,
                values = values
        )
    }
}


/**
 * A single tappable segment that shows an enum constant and calls onSelect with it when tapped.
 */
@Composable
fun <E : Enum<E>> EnumButton(
        option: E,
        onSelect: (E) -> Unit,
        selected: Boolean
) {
    // The pair holds the background and text colours: accent with onAccent text when selected, and
    // surface with accent text otherwise.
    val colors = if (selected) Theme.colors.accent to Theme.colors.onAccent
    else Theme.colors.surface to Theme.colors.accent

    // clickable comes before the padding, so the whole padded box responds to taps, not just the
    // text.
    Box(
            modifier = Modifier
                    .clickable { onSelect(option) }
                    .background(colors.first)
                    .padding(horizontal = MaterialTheme.spacing.large, vertical = MaterialTheme.spacing.medium)
    ) {
        // The label is the constant's name lower-cased with Locale.US, so a constant named DE
        // shows as de on any device locale.
        Text(
                text = option.name.lowercase(Locale.US),
                modifier = Modifier.align(Alignment.Center),
                color = colors.second,
                maxLines = 1,
                style = MaterialTheme.typography.optionLabel
        )
    }
}

/**
 * Wraps the menu in AppTheme with fixed sample data: empty strings, the first Environment and
 * UNSUPPORTED countries. This leaves no country highlighted and the save button disabled until
 * something is edited.
 */
@Composable
fun ConfigurationMenuPreview() {
    AppTheme {
        ConfigurationMenu(
                onExportLogs = {},
                onConfigurationSave = {},
                configurableData = ConfigurableData(
                        Environment.values().first(),
                        false,
                        false,
                        false,
                        true,
                        "",
                        true,
                        CountryLocation.UNSUPPORTED
                ),
                nonConfigurableData = NonConfigurableData(
                        "",
                        "",
                        CountryLocation.UNSUPPORTED,
                        "",
                        "",
                        ""
                )
        )
    }
}
