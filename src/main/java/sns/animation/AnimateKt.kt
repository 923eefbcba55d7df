package sns.animation
