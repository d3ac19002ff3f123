#!/bin/bash
# Builds the resources with Debian's aapt: target/resources.ap_ for Robolectric, R for the app's
# packages and the support libraries, the other names the code gives R, and the AARs' classes.
set -e
cd "$(dirname "$0")/.."
OUT=target/generated-sources/r
mkdir -p $OUT/unnamed target/aar-res
S="-S src/main/res"
PKGS=unnamed:com.mobi.sdk:com.mopub.mobileads.base:com.mopub.mobileads.banner:com.facebook.ads
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/classes
  case $n in *.monitor-*|*.espresso*) d=target/test-classes;; esac
  mkdir -p $d; unzip -p "$a" classes.jar > target/aar/c.jar && unzip -qo target/aar/c.jar -d $d
  [ $d = target/classes ] || continue
  unzip -qo "$a" 'res/*' AndroidManifest.xml -d target/aar-res/$n 2>/dev/null || true
  [ -d target/aar-res/$n/res ] && S="$S -S target/aar-res/$n/res"
  PKGS=$PKGS:$(grep -o 'package="[^"]*"' target/aar-res/$n/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -J $OUT -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.selvivo.browser \
  --extra-packages $PKGS -F target/resources.ap_
R=$OUT/com/selvivo/browser/R.java
alias() { sed -e 's/^package com.selvivo.browser;/package unnamed;/' -e "s/public final class R {/public final class $1 {$2/" "${@:3}" $R > $OUT/unnamed/$1.java; }
for n in ResourceIds2 GuideR AppResources AppResources2 ShareResources RewardResources; do alias $n ""; done
alias CreditResources "" -e 's/class id /class IdRes /;s/class string /class StringRes /;s/class layout /class LayoutRes /' \
  -e 's/class color /class ColorRes /;s/class dimen /class DimenRes /;s/class drawable /class DrawableRes /' \
  -e 's/class style /class StyleRes /;s/class styleable /class StyleableRes /'
alias StyleableAttrs " public static final class Styleable extends styleable {}" -e 's/static final class styleable /static class styleable /'
