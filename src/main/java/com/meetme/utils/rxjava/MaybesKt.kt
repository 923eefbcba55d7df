package com.meetme.utils.rxjava
