package com.peldelia.emp.client.core;

public final class R
{
	public static final class xml
	{
		public static final int	com_norvavel_ule_paysdk_letter	= 0x7f110000;
		public static final int	com_norvavel_ule_paysdk_number	= 0x7f110001;
		public static final int	com_norvavel_ule_paysdk_symbol	= 0x7f110002;
		public static final int	config						= 0x7f110003;
		public static final int	filepaths					= 0x7f110004;
		public static final int	preferences					= 0x7f110005;
		public static final int	ulife_letter				= 0x7f110006;
		public static final int	ulife_number				= 0x7f110007;
		public static final int	ulife_preferences			= 0x7f110008;
		public static final int	ulife_symbol				= 0x7f110009;
	}

	public static final class styleable
	{
		public static final int[]	CirclePageIndicator				= {16842948, 16842964,
				2130903048, 2130903063, 2130903100, 2130903120, 2130903128, 2130903130,
				2130903131										};

		public static final int			CirclePageIndicator_android_background	= 1;

		public static final int			CirclePageIndicator_android_orientation	= 0;

		public static final int			CirclePageIndicator_centered	= 2;

		public static final int			CirclePageIndicator_fillColor	= 3;

		public static final int			CirclePageIndicator_pageColor	= 4;

		public static final int			CirclePageIndicator_radius		= 5;

		public static final int			CirclePageIndicator_snap		= 6;

		public static final int			CirclePageIndicator_strokeColor	= 7;

		public static final int			CirclePageIndicator_strokeWidth	= 8;

		public static final int[]	ColorBars						= {2130903043, 2130903044,
				2130903045, 2130903046, 2130903047				};

		public static final int			ColorBars_bar_length			= 0;

		public static final int			ColorBars_bar_orientation_horizontal	= 1;

		public static final int			ColorBars_bar_pointer_halo_radius	= 2;

		public static final int			ColorBars_bar_pointer_radius	= 3;

		public static final int			ColorBars_bar_thickness			= 4;

		public static final int[]	ColorPicker						= {2130903050, 2130903051,
				2130903052, 2130903053, 2130903054, 2130903055	};

		public static final int			ColorPicker_color_center_halo_radius	= 0;

		public static final int			ColorPicker_color_center_radius	= 1;

		public static final int			ColorPicker_color_pointer_halo_radius	= 2;

		public static final int			ColorPicker_color_pointer_radius	= 3;

		public static final int			ColorPicker_color_wheel_radius	= 4;

		public static final int			ColorPicker_color_wheel_thickness	= 5;

		public static final int[]	CoordinatorLayout				= {2130903085, 2130903129};

		public static final int[]	CoordinatorLayout_Layout		= {16842931, 2130903090,
				2130903091, 2130903092, 2130903093, 2130903094, 2130903095	};

		public static final int			CoordinatorLayout_Layout_android_layout_gravity	= 0;

		public static final int			CoordinatorLayout_Layout_layout_anchor	= 1;

		public static final int			CoordinatorLayout_Layout_layout_anchorGravity = 2;

		public static final int			CoordinatorLayout_Layout_layout_behavior	= 3;

		public static final int			CoordinatorLayout_Layout_layout_dodgeInsetEdges	= 4;

		public static final int			CoordinatorLayout_Layout_layout_insetEdge	= 5;

		public static final int			CoordinatorLayout_Layout_layout_keyline	= 6;

		public static final int			CoordinatorLayout_keylines		= 0;

		public static final int			CoordinatorLayout_statusBarBackground	= 1;

		public static final int[]	CropImageView					= {2130903041, 2130903042,
				2130903064, 2130903082, 2130903083			};

		public static final int			CropImageView_aspectRatioX		= 0;

		public static final int			CropImageView_aspectRatioY		= 1;

		public static final int			CropImageView_fixAspectRatio	= 2;

		public static final int			CropImageView_guidelines		= 3;

		public static final int			CropImageView_imageResource		= 4;

		public static final int[]	FontFamily						= {2130903066, 2130903067,
				2130903068, 2130903069, 2130903070, 2130903071	};

		public static final int[]	FontFamilyFont					= {16844082, 16844083,
				16844095, 2130903065, 2130903072, 2130903073	};

		public static final int			FontFamilyFont_android_font		= 0;

		public static final int			FontFamilyFont_android_fontStyle = 2;

		public static final int			FontFamilyFont_android_fontWeight = 1;

		public static final int			FontFamilyFont_font				= 3;

		public static final int			FontFamilyFont_fontStyle		= 4;

		public static final int			FontFamilyFont_fontWeight		= 5;

		public static final int			FontFamily_fontProviderAuthority = 0;

		public static final int			FontFamily_fontProviderCerts	= 1;

		public static final int			FontFamily_fontProviderFetchStrategy = 2;

		public static final int			FontFamily_fontProviderFetchTimeout = 3;

		public static final int			FontFamily_fontProviderPackage	= 4;

		public static final int			FontFamily_fontProviderQuery	= 5;

		public static final int[]	Gallery							= {16842828};

		public static final int			Gallery_android_galleryItemBackground = 0;

		public static final int[]	ImageFlipper					= {2130903084};

		public static final int			ImageFlipper_indicatorposition	= 0;

		public static final int[]	ImageViewEx						= {2130903040, 2130903058,
				2130903121											};

		public static final int			ImageViewEx_animation			= 0;

		public static final int			ImageViewEx_defaultbg			= 1;

		public static final int			ImageViewEx_reset		= 2;

		public static final int[]	ImageViewGCRefresh				= {2130903099};

		public static final int			ImageViewGCRefresh_norefresh	= 0;

		public static final int[]	LinePageIndicator				= {16842964, 2130903048,
				2130903081, 2130903097, 2130903127, 2130903131, 2130903135};

		public static final int			LinePageIndicator_android_background = 0;

		public static final int			LinePageIndicator_centered		= 1;

		public static final int			LinePageIndicator_gapWidth		= 2;

		public static final int			LinePageIndicator_lineWidth		= 3;

		public static final int			LinePageIndicator_selectedColor	= 4;

		public static final int			LinePageIndicator_strokeWidth	= 5;

		public static final int			LinePageIndicator_unselectedColor = 6;

		public static final int[]	PrdList						= {2130903134};

		public static final int			PrdList_type				= 0;

		public static final int[]	RoundAngleImageView				= {2130903124, 2130903125};

		public static final int			RoundAngleImageView_roundHeight = 0;

		public static final int			RoundAngleImageView_roundWidth	= 1;

		public static final int[]	TitlePageIndicator				= {16842901, 16842904,
				16842964, 2130903049, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078,
				2130903079, 2130903096, 2130903126, 2130903127, 2130903132, 2130903133	};

		public static final int			TitlePageIndicator_android_background = 2;

		public static final int			TitlePageIndicator_android_textColor = 1;

		public static final int			TitlePageIndicator_android_textSize = 0;

		public static final int			TitlePageIndicator_clipPadding	= 3;

		public static final int			TitlePageIndicator_footerColor	= 4;

		public static final int			TitlePageIndicator_footerIndicatorHeight = 5;

		public static final int			TitlePageIndicator_footerIndicatorStyle = 6;

		public static final int			TitlePageIndicator_footerIndicatorUnderlinePadding = 7;

		public static final int			TitlePageIndicator_footerLineHeight = 8;

		public static final int			TitlePageIndicator_footerPadding = 9;

		public static final int			TitlePageIndicator_linePosition	= 10;

		public static final int			TitlePageIndicator_selectedBold	= 11;

		public static final int			TitlePageIndicator_selectedColor = 12;

		public static final int			TitlePageIndicator_titlePadding	= 13;

		public static final int			TitlePageIndicator_topPadding	= 14;

		public static final int[]	UnderlinePageIndicator			= {16842964, 2130903060,
				2130903061, 2130903062, 2130903127					};

		public static final int			UnderlinePageIndicator_android_background = 0;

		public static final int			UnderlinePageIndicator_fadeDelay = 1;

		public static final int			UnderlinePageIndicator_fadeLength = 2;

		public static final int			UnderlinePageIndicator_fades	= 3;

		public static final int			UnderlinePageIndicator_selectedColor = 4;

		public static final int[]	ViewPagerIndicator				= {2130903136, 2130903137,
				2130903138, 2130903139, 2130903140, 2130903141};

		public static final int			ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

		public static final int			ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

		public static final int			ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

		public static final int			ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;

		public static final int			ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;

		public static final int			ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[]	ViewfinderView					= {2130903057, 2130903080,
				2130903086, 2130903087, 2130903088, 2130903089, 2130903098, 2130903122,
				2130903123									};

		public static final int			ViewfinderView_corner_color		= 0;

		public static final int			ViewfinderView_frame_color		= 1;

		public static final int			ViewfinderView_label_text		= 2;

		public static final int			ViewfinderView_label_text_color	= 3;

		public static final int			ViewfinderView_label_text_size	= 4;

		public static final int			ViewfinderView_laser_color		= 5;

		public static final int			ViewfinderView_mask_color		= 6;

		public static final int			ViewfinderView_result_color		= 7;

		public static final int			ViewfinderView_result_point_color = 8;

		public static final int[]	pmPullToRefresh	= {2130903101, 2130903102, 2130903103,
				2130903104, 2130903105, 2130903106, 2130903107, 2130903108, 2130903109,
				2130903110, 2130903111, 2130903112, 2130903113, 2130903114, 2130903115,
				2130903116, 2130903117, 2130903118, 2130903119	};

		public static final int			pmPullToRefresh_pmptrAdapterViewBackground = 0;

		public static final int			pmPullToRefresh_pmptrAnimationStyle = 1;

		public static final int			pmPullToRefresh_pmptrDrawable	= 2;

		public static final int			pmPullToRefresh_pmptrDrawableBottom = 3;

		public static final int			pmPullToRefresh_pmptrDrawableEnd = 4;

		public static final int			pmPullToRefresh_pmptrDrawableStart = 5;

		public static final int			pmPullToRefresh_pmptrDrawableTop = 6;

		public static final int			pmPullToRefresh_pmptrHeaderBackground = 7;

		public static final int			pmPullToRefresh_pmptrHeaderSubTextColor = 8;

		public static final int			pmPullToRefresh_pmptrHeaderTextAppearance = 9;

		public static final int			pmPullToRefresh_pmptrHeaderTextColor = 10;

		public static final int			pmPullToRefresh_pmptrListViewExtrasEnabled = 11;

		public static final int			pmPullToRefresh_pmptrMode		= 12;

		public static final int			pmPullToRefresh_pmptrOverScroll	= 13;

		public static final int			pmPullToRefresh_pmptrRefreshableViewBackground = 14;

		public static final int			pmPullToRefresh_pmptrRotateDrawableWhilePulling = 15;

		public static final int			pmPullToRefresh_pmptrScrollingWhileRefreshingEnabled = 16;

		public static final int			pmPullToRefresh_pmptrShowIndicator = 17;

		public static final int			pmPullToRefresh_pmptrSubHeaderTextAppearance = 18;

		public static final int[]	ulefooter						= {2130903059};

		public static final int			ulefooter_direction				= 0;
	}
}
