package sns.tags
