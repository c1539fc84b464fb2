/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.ai.fly.material.home

class HomeEmptyStub
