package sns.tags.selection
