package com.sollario.peltato.components;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The navigation drawer's list divider. The drawer keeps a field of this type and sets none, so it
 * adds nothing to RecyclerView.ItemDecoration.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
}
