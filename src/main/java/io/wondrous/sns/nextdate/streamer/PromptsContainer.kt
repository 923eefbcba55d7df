package io.wondrous.sns.nextdate.streamer

/** The streamer's prompts file of a language, as the prompts URL serves it: `{"prompts": [...]}`. */
class PromptsContainer(val prompts: List<String>)
