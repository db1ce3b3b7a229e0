package com.landavik.api.entity

// Response and request bodies of the API that the app passes on without reading.

class Discount

class Feedback

class FleetResponse

class PaymentType

class Promotion
