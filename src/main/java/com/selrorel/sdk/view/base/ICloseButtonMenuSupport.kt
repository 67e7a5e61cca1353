package com.selrorel.sdk.view.base

//This interface should be implemented in Activities or Fragments which will show Close Button in a Menu
interface ICloseButtonMenuSupport
