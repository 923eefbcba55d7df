package sns.tags.di

interface TagsSelectionComponent
