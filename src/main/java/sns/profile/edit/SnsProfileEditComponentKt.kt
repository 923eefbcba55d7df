package sns.profile.edit
