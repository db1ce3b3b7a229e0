package com.landavik.booking.onboarding

import androidx.appcompat.app.AppCompatActivity

/**
 * The booking onboarding flow. Its screens are not part of this app yet; analytics knows it by type.
 */
class BookingOnboardingActivity : AppCompatActivity()
