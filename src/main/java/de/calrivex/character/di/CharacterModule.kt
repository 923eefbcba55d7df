/*
 * Registers the character screen's Koin bindings: a view model built fresh for each request from
 * two runtime parameters plus injected collaborators, and two mappers kept as single shared
 * instances.
 */
package de.calrivex.character.di

import de.calrivex.character.mapper.CharacterPreviewMapper
import de.calrivex.character.mapper.CharacterPreviewMapperImpl
import de.calrivex.character.mapper.CharacterViewStateMapper
import de.calrivex.character.mapper.CharacterViewStateMapperImpl
import de.calrivex.character.ui.CharacterViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val characterModule = module {
    // Callers must pass characterId and then votingContext; both are Strings, so swapping them is
    // not caught at compile time.
    viewModel { (characterId: String, votingContext: String) ->
        CharacterViewModel(
            bgDispatcher = get(named("BACKGROUND_DISPATCHER")),
            characterId = characterId,
            votingContext = votingContext,
            querySectionUIComponentsForScreen = get(),
            queryShowData = get(),
            queryMetadataForContext = get(),
            queryLiveInteractionData = get(),
            viewStateMapper = get(),
            interactionPreviewViewStateMapper = get(),
            queryInteractionPreviewData = get(),
            liveInteractionBarViewStateMapper = get()
        )
    }
    single<CharacterPreviewMapper> { CharacterPreviewMapperImpl() }
    single<CharacterViewStateMapper> { CharacterViewStateMapperImpl() }
}
