package com.peldelia.emp.client.core.nativemodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A model that holds child models. add() puts a child's view into the group that
 * createLayoutParams picks (through setViewGroup); render() renders the container and then its
 * children.
 */
public class BaseContainerUIModel extends BaseWidgetModel {

    private static final long serialVersionUID = 1L;

    private final List<BaseWidgetModel> children = new ArrayList<BaseWidgetModel>();
    private ViewGroup viewGroup;

    public BaseContainerUIModel(BaseActivity context) {
        super(context);
    }

    @Override
    public void render() {
        super.render();
        for (BaseWidgetModel child : new ArrayList<BaseWidgetModel>(children)) {
            child.render();
        }
    }

    /** Layout params for a child's view; an override may also choose the group with setViewGroup. */
    public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The group child views go into; null keeps them out of any group. */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /** Records the child and attaches its view; does not render it. */
    public void add(BaseWidgetModel child) {
        ViewGroup.LayoutParams params = createLayoutParams(child);
        child.setParent(this);
        children.add(child);
        child.attach(viewGroup, params);
    }

    /** A child from its JSON description (see BaseActivity.createUIModel), added and rendered. */
    public void add(String json) {
        BaseWidgetModel child = context.createUIModel(JSONObject.parseObject(json), this);
        child.render();
    }

    public void remove(String modelId) {
        for (BaseWidgetModel child : new ArrayList<BaseWidgetModel>(children)) {
            if (child.getModelId().equals(modelId)) {
                detach(child);
            }
        }
    }

    public void removeAll() {
        for (BaseWidgetModel child : new ArrayList<BaseWidgetModel>(children)) {
            detach(child);
        }
    }

    private void detach(BaseWidgetModel child) {
        children.remove(child);
        View view = child.getNativeWidget();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Scrolls the content to {y, during} (dp, ms); a container that does not scroll ignores it. */
    public void scrollToY(String p) {
    }

    public List<BaseWidgetModel> getChildren() {
        return children;
    }
}
