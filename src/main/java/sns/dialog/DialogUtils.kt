package sns.dialog
