package sns.collections
