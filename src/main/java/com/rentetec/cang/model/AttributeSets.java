/*
 * Flattens a brand list and a list of attribute sets into the groups and children of a two-level
 * list. When brands are present they form group 0, and the attribute sets shift to groups 1 and
 * up. Without brands, attribute sets start at group 0. The count, name and lookup methods all
 * apply this same offset, so they must change together.
 */
package com.rentetec.cang.model;

import java.util.List;

public class AttributeSets {
    public List<AttributeSet> attr_array;// 属性
    public List<BrandAttribute> brand_array;// 品牌

    public class BrandAttribute {
        public int brand_id;
        public String brand_name;
    }

    public class Attribute {
        public int attr_id;
        public String attr_value_name;
        public int attr_value_id;
    }

    public class AttributeSet {
        public String name;
        public List<Attribute> value;

    }

    /**
     * Brands add one group in total, not one group per brand. For example, 3 attribute sets plus a
     * brand list gives 4 groups.
     */
    public int getGroupCount() {
        int count = 0;
        if (attr_array != null) {
            count = count + attr_array.size();
        }

        if (brand_array != null) {
            count = count + 1;
        }
        return count;
    }

    public int getChildCount(int group) {
        if (group == 0 && brand_array != null) {
            return brand_array.size();
        }
        // The cast holds because the brand group was handled above. Only non-brand groups reach
        // here, and getGroup returns an AttributeSet for them.
        AttributeSet attributeSet = (AttributeSet) getGroup(group);
        return attributeSet.value == null ? 0 : attributeSet.value.size();
    }

    public String getGroupName(int group) {
        if (group == 0 && brand_array != null) {
            // The brand group's heading is fixed text, not a field from the data.
            return "品牌";
        } else {
            AttributeSet attributeSet = (AttributeSet) getGroup(group);
            // A null set entry yields an empty name rather than failing.
            return attributeSet == null ? "" : attributeSet.name;
        }
    }

    /**
     * Picks the name by the child's runtime type: brand_name for a brand, attr_value_name for an
     * attribute, and an empty string for anything else.
     */
    public String getChildName(int groupPosition, int childPosition) {
        Object obj = getChild(groupPosition, childPosition);
        if (obj instanceof BrandAttribute) {
            BrandAttribute brand = (BrandAttribute) obj;
            return brand.brand_name;
        }

        if (obj instanceof Attribute) {
            Attribute attribute = (Attribute) obj;
            return attribute.attr_value_name;
        }
        return "";
    }

    public Object getGroup(int group) {
        if (brand_array != null) {
            // Group 0 returns the whole brand list, not an AttributeSet. Later groups index
            // attr_array one lower, so group 2 maps to index 1.
            return group == 0 ? brand_array : attr_array.get(group - 1);// 品牌
        } else {
            // Without brands the group number indexes attr_array directly, so attr_array must not
            // be null here.
            return attr_array.get(group);
        }
    }

    /**
     * Applies the same offset as getGroup: group 0 with brands indexes brand_array, and any other
     * group reads the value list of attr_array at the shifted index.
     */
    public Object getChild(int group, int child) {
        if (brand_array != null) {
            if (group == 0) {
                return brand_array.get(child);
            } else {
                AttributeSet attributeSet = attr_array.get(group - 1);
                return attributeSet.value.get(child);
            }
        } else {
            AttributeSet attributeSet = attr_array.get(group);
            return attributeSet.value.get(child);
        }
    }
}
