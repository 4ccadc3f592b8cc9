// Stand-in for the Brightcove player SDK's media source (com.brightcove.player.model.Source): the URL the player plays.
package com.brightcove.player.model

class Source(val url: String?)
