package sns.animation.ime
