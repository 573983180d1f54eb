// Stand-in for the OpenFeint game network's SDK, which no registry serves: the game's delegate, with nothing to override.
package com.openfeint.api;

public abstract class OpenFeintDelegate
{
}
