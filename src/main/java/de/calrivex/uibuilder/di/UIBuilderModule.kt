/*
 * Registers the UI builder's API client, content sources and use cases as Koin singletons, each
 * built on first request and then shared, with get() supplying constructor arguments by type.
 */
package de.calrivex.uibuilder.di

import de.calrivex.uibuilder.client.api.UIBuilderApi
import de.calrivex.uibuilder.client.api.UIBuilderApiImpl
import de.calrivex.uibuilder.domain.usecase.QueryFaqContent
import de.calrivex.uibuilder.domain.usecase.QueryLivestreamsEntrance
import de.calrivex.uibuilder.domain.usecase.QuerySectionUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import de.calrivex.uibuilder.source.additionalcontent.AdditionalShowContentSource
import de.calrivex.uibuilder.source.additionalcontent.AdditionalShowContentSourceImpl
import de.calrivex.uibuilder.source.livestreamsEntrance.LivestreamsEntranceSource
import de.calrivex.uibuilder.source.livestreamsEntrance.LivestreamsEntranceSourceImpl
import de.calrivex.uibuilder.source.uiComponents.UIComponentsSource
import de.calrivex.uibuilder.source.uiComponents.UIComponentsSourceImpl
import org.koin.dsl.module

/**
 * Definition order doesn't matter because get() resolves when an instance is first created; a type
 * declared in no loaded module makes that singleton's creation throw.
 */
val uiBuilderModule =
    module {
        // Bound to the interface, so callers must request UIBuilderApi rather than the
        // implementation class.
        single<UIBuilderApi> { UIBuilderApiImpl(get(), get()) }
        single<UIComponentsSource> { UIComponentsSourceImpl(get(), get()) }
        single<AdditionalShowContentSource> { AdditionalShowContentSourceImpl(get()) }
        // Use cases are bound to their own class type, so they are requested by that class.
        single<QueryUIComponentsForScreen> { QueryUIComponentsForScreen(get()) }
        single<QuerySectionUIComponentsForScreen> { QuerySectionUIComponentsForScreen(get()) }
        single<RefreshUIComponentsForScreen> { RefreshUIComponentsForScreen(get()) }
        single<QueryFaqContent> { QueryFaqContent(get()) }
        single<LivestreamsEntranceSource> { LivestreamsEntranceSourceImpl(get()) }
        single<QueryLivestreamsEntrance> { QueryLivestreamsEntrance(get()) }
    }
