package com.meetme.util.androidx.lifecycle
