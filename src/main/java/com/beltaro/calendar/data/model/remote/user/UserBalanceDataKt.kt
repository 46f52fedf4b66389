package com.beltaro.calendar.data.model.remote.user
