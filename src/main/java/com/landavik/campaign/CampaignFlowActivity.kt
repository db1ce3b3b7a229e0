package com.landavik.campaign

import androidx.appcompat.app.AppCompatActivity

/**
 * The campaign flow. Its screens are not part of this app yet; analytics knows it by type.
 */
class CampaignFlowActivity : AppCompatActivity()
