package com.landavik.menu

import androidx.appcompat.app.AppCompatActivity

/**
 * The menu flow. Its screens are not part of this app yet; analytics knows it by type.
 */
class MenuActivity : AppCompatActivity()
